precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputText;
void main() {
  vec4 c = texture2D(inputText, textureCoordinate);
  float y = dot(c.rgb, vec3(0.299, 0.587, 0.114));
  gl_FragColor = vec4(y, y, y, c.a);
}
