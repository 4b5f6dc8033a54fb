package com.galdetix.host.library.parser.exception;

/**
 * A binary manifest that cannot be read.
 */
public class ParserException extends RuntimeException {

    public ParserException(String message) {
        super(message);
    }
}
