precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform sampler2D brightnessMask;
uniform sampler2D desaturationMask;
// Lifts dark areas toward their soft surroundings and takes a little saturation out.
void main() {
  vec4 c = texture2D(input0, textureCoordinate);
  vec3 soft = texture2D(brightnessMask, textureCoordinate).rgb;
  vec3 wide = texture2D(desaturationMask, textureCoordinate).rgb;
  vec3 lifted = mix(c.rgb, max(c.rgb, soft), 0.3);
  float y = dot(wide, vec3(0.299, 0.587, 0.114));
  gl_FragColor = vec4(mix(lifted, lifted * 0.9 + y * 0.1, 0.5), c.a);
}
