/*
 * Decodes a facemesh message by reading protobuf tags by hand, adding the matrix floats and the
 * vertices in the order they arrive. The getters read them back by index and throw when the index
 * is past what was read.
 */
package net.melraro.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The facemesh message of the face tracker's protocol: message facemesh { repeated float matrix = 1; repeated Vector
 * vertexs = 2; }, the head pose (16 values, column-major) and the face mesh's vertices.
 */
public final class FacemeshProto {
    private FacemeshProto() {
    }

    public static final class facemesh {
        private final List<Float> matrix = new ArrayList<>();
        private final List<VectorProto.Vector> vertexs = new ArrayList<>();

        public float getMatrix(int index) {
            return matrix.get(index);
        }

        public VectorProto.Vector getVertexs(int index) {
            return vertexs.get(index);
        }

        public static facemesh parseFrom(byte[] data) throws InvalidProtocolBufferException {
            facemesh mesh = new facemesh();
            CodedInputStream in = CodedInputStream.newInstance(data);
            try {
                while (true) {
                    int tag = in.readTag();
                    // Tag 0 means the input is used up.
                    if (tag == 0) {
                        return mesh;
                    } else if (tag == 13) {
                        mesh.matrix.add(in.readFloat());
                    } else if (tag == 10) {
                        int limit = in.pushLimit(in.readRawVarint32());
                        while (in.getBytesUntilLimit() > 0) {
                            mesh.matrix.add(in.readFloat());
                        }
                        in.popLimit(limit);
                    } else if (tag == 18) {
                        int limit = in.pushLimit(in.readRawVarint32());
                        mesh.vertexs.add(VectorProto.Vector.parseFrom(in));
                        in.popLimit(limit);
                    } else if (!in.skipField(tag)) {
                        return mesh;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }
    }
}
