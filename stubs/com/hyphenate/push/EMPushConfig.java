// Stand-in for the Hyphenate IM SDK, which is not served: vendor push settings (no push service here).
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {
    final boolean hwPush;

    EMPushConfig(boolean hwPush) {
        this.hwPush = hwPush;
    }

    public static class Builder {
        private boolean hwPush;

        public Builder(Context context) {
        }

        public Builder enableHWPush() {
            hwPush = true;
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig(hwPush);
        }
    }
}
