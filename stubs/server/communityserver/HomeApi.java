/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

final class HomeApi {
    private HomeApi() {
    }

    static void register(CommunityServer s) {
    }
}
