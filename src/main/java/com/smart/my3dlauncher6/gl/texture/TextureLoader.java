package com.smart.my3dlauncher6.gl.texture;

/**
 * The type of HomeResources.textureLoader; textures are loaded by HomeRenderer, so it holds
 * nothing.
 */
public class TextureLoader {
}
