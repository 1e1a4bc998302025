uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
varying float vZ;
void main() {
    // z selects the texture, it is not a depth
    gl_Position = uMVPMatrix * vec4(aPosition.xy, 0.0, 1.0);
    vTextureCoord = aTexCoor;
    vZ = aPosition.z;
}
