package unnamed;

/**
 * The login job that hands the forum link to ForumOpener.
 */
class LoginTask {
}
