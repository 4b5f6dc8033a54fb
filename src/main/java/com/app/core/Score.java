/*
 * Mutable holder for a single integer score.
 */
package com.app.core;

public class Score {
    public int score;

    public Score(int score) {
        this.score = score;
    }
}
