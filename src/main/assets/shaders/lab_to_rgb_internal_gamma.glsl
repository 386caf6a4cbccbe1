precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D texture;
uniform sampler2D texture1;
uniform float gamma[213];
// a and b from texture, the equalised L from texture1 (packed as by rgb_to_lab), back to sRGB.
float finv(float t) { return t > 0.206893 ? t * t * t : (t - 16.0 / 116.0) / 7.787; }
float gam(float c) { return c > 0.0031308 ? 1.055 * pow(c, 1.0 / 2.4) - 0.055 : 12.92 * c; }
void main() {
  vec4 lab = texture2D(texture, textureCoordinate);
  float L = texture2D(texture1, textureCoordinate).r * 100.0;
  float a = lab.g * 255.0 - 128.0;
  float b = lab.b * 255.0 - 128.0;
  float fy = (L + 16.0) / 116.0;
  vec3 xyz = vec3(finv(fy + a / 500.0), finv(fy), finv(fy - b / 200.0)) * vec3(0.95047, 1.0, 1.08883);
  vec3 rgb = mat3(3.2406, -0.9689, 0.0557, -1.5372, 1.8758, -0.2040, -0.4986, 0.0415, 1.0570) * xyz;
  rgb = clamp(vec3(gam(rgb.r), gam(rgb.g), gam(rgb.b)), 0.0, 1.0);
  rgb = vec3(gamma[int(min(rgb.r * 255.0, 212.0))], gamma[int(min(rgb.g * 255.0, 212.0))], gamma[int(min(rgb.b * 255.0, 212.0))]);
  gl_FragColor = vec4(rgb, lab.a);
}
