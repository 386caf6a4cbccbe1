precision mediump float;
varying vec2 textureCoordinate;
uniform vec2 origin;
uniform float radius;
uniform float outerRadius;
uniform float theta;
uniform int blurMode;
uniform vec2 axesCorrection;
// 0 inside the sharp area, rising to 1 at outerRadius: a circle (blurMode 1) or a band turned by theta.
void main() {
  vec2 d = (textureCoordinate - origin) * axesCorrection;
  float dist = blurMode == 1 ? length(d) : abs(dot(d, vec2(-sin(theta), cos(theta))));
  float m = smoothstep(radius, outerRadius, dist);
  gl_FragColor = vec4(m, m, m, 1.0);
}
