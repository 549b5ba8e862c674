package app.feed

import app.profile.ChildProfile
import app.resume.ResumeEpisode
import parent.resumeepisode.ResumeEpisodeAdapter

class TypedWrapper(val target: Any?, val kind: Int) {

    fun invoke(first: Any?, second: Any?) {
        when (kind) {
            12 -> (target as ResumeEpisodeAdapter).listener?.invoke(first as ChildProfile, second as ResumeEpisode)
        }
    }
}
