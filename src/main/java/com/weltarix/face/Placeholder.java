package com.weltarix.face;

/**
 * This class declares no members and carries no state or behavior.
 */
public class Placeholder {
}
