// Stand-in for kotlinx.coroutines.Job(parent) under its obfuscated name.
package v9

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

fun w1_2(parent: Job?): CompletableJob = Job(parent)
