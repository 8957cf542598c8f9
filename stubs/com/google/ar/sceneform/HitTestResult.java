package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's HitTestResult, the type a tap listener receives. The stand-in scene is
 * not drawn, so it runs no hit tests of its own.
 */
public class HitTestResult {
}
