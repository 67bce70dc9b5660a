// Stand-in for the app's API server: the paths the shop half's base calls (test-side code).
package stub.server;

import com.google.gson.JsonObject;

/**
 * The push registration of the signed-in user (the shop half's JPush RegistrationReceiver).
 */
class ShopRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // JpushRequest.pushRegistration(registration_id): the device the user's pushes go to.
        // One registration per user; a new id replaces the old one.
        server.route("PUT", "/jpush/me/registration_id", r -> {
            String userId = r.requireUserId();
            String registrationId = r.param("registration_id");
            if (registrationId == null || registrationId.isEmpty()) {
                throw new ApiError(422, "registration_id 不能为空");
            }
            JsonObject registration = store.find("push_registrations", "user_id", userId);
            if (registration == null) {
                registration = new JsonObject();
                registration.addProperty("user_id", userId);
                store.list("push_registrations").add(registration);
            }
            registration.addProperty("registration_id", registrationId);
            return null;
        });
    }
}
