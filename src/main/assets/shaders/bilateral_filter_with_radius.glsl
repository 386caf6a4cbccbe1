precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform float pixelWidth;
uniform float pixelHeight;
// 3x3 neighbours weighted by closeness in colour to the centre.
void main() {
  vec4 centre = texture2D(input0, textureCoordinate);
  vec4 sum = vec4(0.0);
  float total = 0.0;
  for (int x = -1; x <= 1; x++) {
    for (int y = -1; y <= 1; y++) {
      vec4 s = texture2D(input0, textureCoordinate + vec2(float(x) * pixelWidth * 2.0, float(y) * pixelHeight * 2.0));
      float w = exp(-dot(s.rgb - centre.rgb, s.rgb - centre.rgb) * 20.0);
      sum += s * w;
      total += w;
    }
  }
  gl_FragColor = sum / total;
}
