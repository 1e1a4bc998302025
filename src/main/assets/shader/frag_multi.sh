precision mediump float;
varying vec2 vTextureCoord;
varying float vZ;
uniform float uRenderTag;
uniform sampler2D sTexture0;
uniform sampler2D sTexture1;
uniform sampler2D sTexture2;
uniform sampler2D sTexture3;
uniform sampler2D sTexture4;
uniform sampler2D sTexture5;
void main() {
    // texture index = z - 1
    vec4 color;
    if (vZ < 1.5) {
        color = texture2D(sTexture0, vTextureCoord);
    } else if (vZ < 2.5) {
        color = texture2D(sTexture1, vTextureCoord);
    } else if (vZ < 3.5) {
        color = texture2D(sTexture2, vTextureCoord);
    } else if (vZ < 4.5) {
        color = texture2D(sTexture3, vTextureCoord);
    } else if (vZ < 5.5) {
        color = texture2D(sTexture4, vTextureCoord);
    } else {
        color = texture2D(sTexture5, vTextureCoord);
    }
    if (uRenderTag > 0.5 && color.a < 0.5) {
        discard;
    }
    gl_FragColor = color;
}
