/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

final class SelfTestApi {
    private SelfTestApi() {
    }

    static void register(CommunityServer s) {
    }
}
