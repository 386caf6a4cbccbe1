precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
// Mask of the mid tones, where the local contrast is added.
void main() {
  float y = dot(texture2D(input0, textureCoordinate).rgb, vec3(0.299, 0.587, 0.114));
  float m = 1.0 - abs(y - 0.5) * 2.0;
  gl_FragColor = vec4(m, m, m, 1.0);
}
