// Stand-in for the app's API server: (being written) (test-side code).
package stub.server;

class TaobaoRoutes {

    static void register(ApiServer server) {
        Store store = server.store();
    }
}
