package app.coroutines

/**
 * Declares no members beyond Job.
 */
interface ChildJob :
    Job
