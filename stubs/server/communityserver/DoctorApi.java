/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

final class DoctorApi {
    private DoctorApi() {
    }

    static void register(CommunityServer s) {
    }
}
