// Stand-in for the app's API server: the paths the shop half's base calls (test-side code).
package stub.server;

import com.google.gson.JsonObject;

/**
 * The push registrations of the devices (the shop half's JPush RegistrationReceiver).
 */
class ShopRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // JpushRequest.pushRegistration(registration_id): a device pushes can go to, sent at the
        // first start with or without a session; it goes with the signed-in user (null when none).
        server.route("PUT", "/jpush/me/registration_id", r -> {
            String registrationId = r.param("registration_id");
            if (registrationId == null || registrationId.isEmpty()) {
                throw new ApiError(422, "registration_id 不能为空");
            }
            JsonObject registration = store.find("push_registrations", "registration_id", registrationId);
            if (registration == null) {
                registration = new JsonObject();
                registration.addProperty("registration_id", registrationId);
                store.list("push_registrations").add(registration);
            }
            registration.addProperty("user_id", r.userId());
            return null;
        });
    }
}
