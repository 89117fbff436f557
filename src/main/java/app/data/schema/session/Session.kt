/*
 * An empty class with no state or behavior of its own.
 */
package app.data.schema.session

class Session
