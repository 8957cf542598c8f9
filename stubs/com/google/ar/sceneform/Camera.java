package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's Camera: the scene's viewpoint node (nothing is rendered from it).
 */
public class Camera extends Node {
}
