precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D picture;
uniform sampler2D blurred;
uniform sampler2D mask;
uniform float dimFactor;
void main() {
  float m = texture2D(mask, textureCoordinate).r;
  vec4 c = mix(texture2D(picture, textureCoordinate), texture2D(blurred, textureCoordinate), m);
  c.rgb *= 1.0 - dimFactor * m;
  gl_FragColor = c;
}
