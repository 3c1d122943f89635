/*
 * data stays null until the game sets it.
 */
package com.pellalix.channelagent;

/**
 * Made by the game and handed to Accessor.Mai.
 */
public class MaiRequest {
    public String data;
}
