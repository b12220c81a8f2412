package com.example.xxp.anim2d;

public class AnimationException extends RuntimeException {

	public AnimationException(String message) {
		super(message);
	}
}
