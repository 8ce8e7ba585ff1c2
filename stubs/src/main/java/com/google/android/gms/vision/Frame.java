// Stand-in for com.google.android.gms.vision.Frame (Mobile Vision): one camera image for a Detector.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    ByteBuffer data;
    int width;
    int height;
    int format;
    int id;
    long timestampMillis;
    int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setId(int id) {
            frame.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        /**
         * Returns the one Frame with no check; the real builder throws when no image data was set.
         */
        public Frame build() {
            return frame;
        }
    }
}
