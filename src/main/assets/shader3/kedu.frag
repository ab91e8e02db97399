// Scrolling ruler (KeduActor): the strip's texture is shifted across by ym, a fraction of its
// width, and wraps round so the marks run on without an end.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float ym;

void main() {
    vec2 uv = vec2(fract(v_texCoords.x + ym), v_texCoords.y);
    gl_FragColor = v_color * texture2D(u_texture, uv);
}
