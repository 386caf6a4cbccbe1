precision lowp float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform float pixelWidth;
uniform vec2 blurVector;
// 9-tap gaussian along blurVector, folded into 5 linear samples.
void main() {
  vec2 step = blurVector * pixelWidth;
  vec4 sum = texture2D(input0, textureCoordinate) * 0.2270270;
  sum += texture2D(input0, textureCoordinate + step * 1.3846154) * 0.3162162;
  sum += texture2D(input0, textureCoordinate - step * 1.3846154) * 0.3162162;
  sum += texture2D(input0, textureCoordinate + step * 3.2307692) * 0.0702703;
  sum += texture2D(input0, textureCoordinate - step * 3.2307692) * 0.0702703;
  gl_FragColor = sum;
}
