// Stand-in for the app's API server: (being written) (test-side code).
package stub.server;

class MineRoutes {

    static void register(ApiServer server) {
        Store store = server.store();
    }
}
