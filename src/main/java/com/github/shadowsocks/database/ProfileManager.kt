/*
 * Wraps the Profile DAO of the private database with calls to create, read by id or area, update
 * and delete all.
 */
package com.github.shadowsocks.database

import com.j256.ormlite.stmt.SelectArg
import java.util.UUID

object ProfileManager {
    private val dao get() = PrivateDatabase.profileDao

    /** Saves a new profile, giving it an id when it has none. */
    fun createProfile(profile: Profile): Profile {
        // createOrUpdate means a profile whose id already exists overwrites that row.
        if (profile.id.isNullOrBlank()) profile.id = UUID.randomUUID().toString()
        dao.createOrUpdate(profile)
        return profile
    }

    fun updateProfile(profile: Profile) {
        dao.update(profile)
    }

    fun getProfile(id: String?): Profile? = if (id.isNullOrBlank()) null else dao.queryForId(id)

    /**
     * SelectArg binds the code as a parameter. When one area has several rows, the first one found
     * is returned.
     */
    fun getProfileByArea(areaCode: String): Profile? =
        dao.queryBuilder().where().eq("areaCode", SelectArg(areaCode)).queryForFirst()

    fun getAllProfiles(): List<Profile>? = dao.queryForAll()

    fun delAllProfile() {
        dao.deleteBuilder().delete()
    }
}
