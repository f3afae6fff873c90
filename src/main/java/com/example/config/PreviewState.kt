package com.example.config

/** The camera preview's state that ZegoEngineHolder keeps; nothing reads it yet. */
class PreviewState
