precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform sampler2D CodeFilteredImage;
uniform sampler2D touchMask;
uniform float hasTouchMask;
// The filtered image where the user painted the mask (all of it without a mask), the input elsewhere.
void main() {
  float m = hasTouchMask > 0.5 ? texture2D(touchMask, textureCoordinate).a : 1.0;
  gl_FragColor = mix(texture2D(input0, textureCoordinate), texture2D(CodeFilteredImage, textureCoordinate), m);
}
