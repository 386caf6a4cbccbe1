precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
// Skin likelihood from the chroma (Cb, Cr) distance to a typical skin tone.
void main() {
  vec3 c = texture2D(input0, textureCoordinate).rgb;
  float cb = 0.5 - 0.168736 * c.r - 0.331264 * c.g + 0.5 * c.b;
  float cr = 0.5 + 0.5 * c.r - 0.418688 * c.g - 0.081312 * c.b;
  float w = 1.0 - smoothstep(0.0, 0.12, distance(vec2(cb, cr), vec2(0.44, 0.60)));
  gl_FragColor = vec4(w, w, w, 1.0);
}
