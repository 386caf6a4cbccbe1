precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D texture;
uniform float pixelWidth;
uniform float pixelHeight;
// On HSV: a softened value and a light, low saturation.
void main() {
  vec4 c = texture2D(texture, textureCoordinate);
  float v = (c.z * 4.0
      + texture2D(texture, textureCoordinate + vec2(pixelWidth, 0.0)).z
      + texture2D(texture, textureCoordinate - vec2(pixelWidth, 0.0)).z
      + texture2D(texture, textureCoordinate + vec2(0.0, pixelHeight)).z
      + texture2D(texture, textureCoordinate - vec2(0.0, pixelHeight)).z) / 8.0;
  gl_FragColor = vec4(c.x, c.y * 0.45, mix(v, 1.0, 0.35), c.a);
}
