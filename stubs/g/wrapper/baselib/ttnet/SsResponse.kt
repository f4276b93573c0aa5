// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet

/** Kotlin callers name the response SsResponse; it is the same type. */
typealias SsResponse<T> = Response<T>
