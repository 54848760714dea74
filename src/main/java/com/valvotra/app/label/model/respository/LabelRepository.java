/*
 * Repository that adds no members of its own; all its behaviour comes from BaseRepository.
 */
package com.valvotra.app.label.model.respository;

import com.valvotra.app.mvi.base.BaseRepository;

public final class LabelRepository extends BaseRepository {
}
