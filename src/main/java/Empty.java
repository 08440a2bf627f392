/**
 * Declares a package-private class with no fields or methods, only its implicit no-argument
 * constructor.
 */
class Empty
{
}
