precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D blurredUserpicText;
uniform sampler2D filteredUserpicText;
uniform sampler2D overlayText;
uniform sampler2D smallDetailsText;
// The blurred background, the filtered photo over it, then the overlay and the details by their alpha.
void main() {
  vec4 c = texture2D(blurredUserpicText, textureCoordinate);
  vec4 f = texture2D(filteredUserpicText, textureCoordinate);
  c = mix(c, f, f.a);
  vec4 o = texture2D(overlayText, textureCoordinate);
  c = mix(c, o, o.a);
  vec4 d = texture2D(smallDetailsText, textureCoordinate);
  gl_FragColor = vec4(mix(c.rgb, d.rgb, d.a), 1.0);
}
