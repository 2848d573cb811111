package com.pelbelia.common.mob;

import com.mob.stub.SignInService;
import com.pelbelia.common.utils.L;

/**
 * Third-party sign-in through the platform's sign-in service. The callback gets a
 * {@link LoginData} (type, open id, nickname, avatar) on success, or onError / onCancel, and then
 * onFinish.
 */
public class MobLoginUtil {

    public MobLoginUtil() {
    }

    public void execute(final String type, final MobCallback callback) {
        // The type goes to the service as it is and comes back unchanged in LoginData.
        SignInService.authorize(type, new SignInService.Listener() {
            @Override
            public void onComplete(String openId, String nickName, String avatar) {
                // Without a callback the result is dropped, though errors are still logged.
                if (callback != null) {
                    callback.onSuccess(new LoginData(type, openId, nickName, avatar));
                    // onFinish always follows the outcome, so cleanup shared by every path belongs
                    // there.
                    callback.onFinish();
                }
            }

            @Override
            public void onError(Throwable t) {
                L.e("MobLoginUtil " + type + " failed: " + t);
                if (callback != null) {
                    callback.onError();
                    callback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                    callback.onFinish();
                }
            }
        });
    }
}
