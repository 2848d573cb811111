package com.main.garden.event;

/**
 * Posted when the garden screen must close (collecting a ripe tree, or leaving for the videos to
 * do a task); GardenActivity finishes on it.
 */
public class FinishActivityEvent {
}
