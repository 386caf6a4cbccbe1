precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform sampler2D input1;
uniform sampler2D mask;
void main() {
  gl_FragColor = mix(texture2D(input0, textureCoordinate), texture2D(input1, textureCoordinate), texture2D(mask, textureCoordinate).r);
}
