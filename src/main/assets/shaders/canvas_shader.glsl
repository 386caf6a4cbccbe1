precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D input0;
uniform sampler2D inputCanvas;
uniform float weight;
void main() {
  vec4 c = texture2D(input0, textureCoordinate);
  vec3 canvas = texture2D(inputCanvas, textureCoordinate).rgb;
  gl_FragColor = vec4(mix(c.rgb, c.rgb * canvas * 1.5, weight), c.a);
}
