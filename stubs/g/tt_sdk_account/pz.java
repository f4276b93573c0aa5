// Stand-in for the host SDK's authorize-service provider, under its short name.
package g.tt_sdk_account;

public class pz {
    private static final AuthorizeService SERVICE = new AuthorizeService();

    public static AuthorizeService provideAuthorizeService() {
        return SERVICE;
    }
}
