/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

final class PostApi {
    private PostApi() {
    }

    static void register(CommunityServer s) {
    }
}
