precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D texture;
// CIE L*a*b* (D65) packed in 0..1: L / 100, a and b shifted by 128 and divided by 255.
float f(float t) { return t > 0.008856 ? pow(t, 1.0 / 3.0) : 7.787 * t + 16.0 / 116.0; }
float lin(float c) { return c > 0.04045 ? pow((c + 0.055) / 1.055, 2.4) : c / 12.92; }
void main() {
  vec4 c = texture2D(texture, textureCoordinate);
  vec3 rgb = vec3(lin(c.r), lin(c.g), lin(c.b));
  vec3 xyz = mat3(0.4124, 0.2126, 0.0193, 0.3576, 0.7152, 0.1192, 0.1805, 0.0722, 0.9505) * rgb;
  xyz /= vec3(0.95047, 1.0, 1.08883);
  vec3 fx = vec3(f(xyz.x), f(xyz.y), f(xyz.z));
  float L = 116.0 * fx.y - 16.0;
  gl_FragColor = vec4(L / 100.0, (500.0 * (fx.x - fx.y) + 128.0) / 255.0, (200.0 * (fx.y - fx.z) + 128.0) / 255.0, c.a);
}
