package com.melrevik.data.exception;

public class WebServiceConnectionException extends Exception {
}
