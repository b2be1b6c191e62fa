/*
 * Fetches end caption data through a generic service and turns it into display groups: run passes
 * the params and callback to the service along with mapEntity, which converts the returned entity
 * into a list of caption groups.
 */
package com.bralefen.live.quit.caption

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class GetEndCaptionUseCase(
	private val service: GetService<GetEndCaptionParams, EndCaptionEntity>
) : UseCase<List<CaptionGroup>, GetEndCaptionParams>() {
	override fun run(params: GetEndCaptionParams, onResult: (Either<Failure, List<CaptionGroup>>) -> Unit) =
		service.run(params, onResult, Companion::mapEntity)

	companion object {
		// Builds at most three groups in a fixed order (top spenders, companions, new fans) and
		// skips any group whose list is empty. An entity with all three lists empty yields an
		// empty list.
		fun mapEntity(entity: EndCaptionEntity): List<CaptionGroup> {
			val groups = mutableListOf<CaptionGroup>()
			if (entity.topSpenders().isNotEmpty()) {
				groups.add(
					CaptionGroup(
						title = "本场最豪",
						content = entity.topSpenders().map { it.name() },
						wordImgUrl = "http://p5.images.example/t0199b5f89b2f3b0fae.png"
					)
				)
			}
			if (entity.companions().isNotEmpty()) {
				groups.add(
					CaptionGroup(
						title = "感谢陪伴",
						content = entity.companions().map { it.name() },
						wordImgUrl = "http://p1.images.example/t012509de6933b70c80.png"
					)
				)
			}
			if (entity.newFans().isNotEmpty()) {
				groups.add(
					CaptionGroup(
						title = "新增真爱粉",
						content = entity.newFans().map { it.name() },
						wordImgUrl = "http://p0.images.example/t01aa79ec82a4a199ca.png"
					)
				)
			}
			return groups
		}
	}
}
