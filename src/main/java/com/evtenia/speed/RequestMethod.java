package com.evtenia.speed;

/**
 * A collection of all available request methods.
 */
public enum RequestMethod {
  /** The GET method (Retrieves data). */
  REQUEST_METHOD_GET,
  /** The POST method (Submits data to be processed). */
  REQUEST_METHOD_POST,
  /** The PUT method (Uploads a representation of the specified URI). */
  REQUEST_METHOD_PUT,
  /** The HEAD method (Requests only the headers that would be retrieved for a similar GET). */
  REQUEST_METHOD_HEAD,
  /** The DELETE method (Deletes the content at the specified URI). */
  REQUEST_METHOD_DELETE
}
