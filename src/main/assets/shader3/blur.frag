// One direction of a separable 9-tap Gaussian blur; u_dir is one texel step along that direction.
// The taps between texels use linear filtering, so five fetches cover nine texels.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_dir;

void main() {
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords + u_dir * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords - u_dir * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords + u_dir * 3.2307692308) * 0.0702702703;
    sum += texture2D(u_texture, v_texCoords - u_dir * 3.2307692308) * 0.0702702703;
    gl_FragColor = v_color * sum;
}
