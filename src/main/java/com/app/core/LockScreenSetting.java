/*
 * Carries one integer lock-screen switch state, set on LockScreenSettingBuilder and copied into a
 * new instance by build. A state that was never set reads as 0, and no range is checked.
 */
package com.app.core;

import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;

public class LockScreenSetting implements ILockScreenSetting {
    private int lockScreenSwitchState;

    private LockScreenSetting(LockScreenSettingBuilder builder) {
        lockScreenSwitchState = LockScreenSettingBuilder.getLockScreenSwitchState(builder);

    }

    @Override
    public int getLockScreenSwitchState() {
        return lockScreenSwitchState;
    }

    public static class LockScreenSettingBuilder {

        private int lockScreenSwitchState;



        public LockScreenSettingBuilder setLockScreenSwitchState(int lockScreenSwitchState) {
            this.lockScreenSwitchState = lockScreenSwitchState;
            return this;
        }



        public static int getLockScreenSwitchState(LockScreenSettingBuilder builder) {
            return builder.lockScreenSwitchState;
        }



        public LockScreenSetting build() {
            return new LockScreenSetting(this);
        }
    }
}
