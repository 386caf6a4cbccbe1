precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D texture;
void main() {
  vec4 c = texture2D(texture, textureCoordinate);
  vec4 K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);
  vec3 p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);
  gl_FragColor = vec4(c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y), c.a);
}
