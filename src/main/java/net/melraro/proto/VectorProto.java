/*
 * Reads one Vector from a stream whose limit the caller has already set to the vector's length,
 * filling x, y and z as their tags appear; a field that never appears stays 0.
 */
package net.melraro.proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * The Vector message of the face tracker's protocol: message Vector { float x = 1; float y = 2; float z = 3; }.
 */
public final class VectorProto {
    private VectorProto() {
    }

    public static final class Vector {
        private float x;
        private float y;
        private float z;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }

        static Vector parseFrom(CodedInputStream in) throws IOException {
            Vector v = new Vector();
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return v;
                    // 13, 21 and 29 are fields 1, 2 and 3 with the fixed 32-bit wire type: 1*8+5,
                    // 2*8+5 and 3*8+5.
                    case 13:
                        v.x = in.readFloat();
                        break;
                    case 21:
                        v.y = in.readFloat();
                        break;
                    case 29:
                        v.z = in.readFloat();
                        break;
                    default:
                        // Other fields are skipped; skipField returns false only at an end-group
                        // tag, which also ends the vector.
                        if (!in.skipField(tag)) {
                            return v;
                        }
                }
            }
        }
    }
}
