/*
 * Runs the end caption use case against a service that answers synchronously with a fixed entity
 * of three sections, the middle one empty. It checks that only the two non-empty sections become
 * caption groups, and that they keep their original order.
 */
package com.bralefen.live.quit.caption;

import static org.junit.Assert.assertEquals;

import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.kotlin.GetService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GetEndCaptionUseCaseTest {

    @Test
    public void emptySectionsAreLeftOutAndTheRestKeepTheirOrder() {
        final EndCaptionEntity entity = new EndCaptionEntity(
                Arrays.asList(new EndCaptionEntity.User("小鹿"), new EndCaptionEntity.User("阿杰")),
                Collections.<EndCaptionEntity.User>emptyList(),
                Collections.singletonList(new EndCaptionEntity.User("小雨")));
        // The service applies the use case's transform to the entity and passes the result
        // straight to onResult, wrapped in Either.Right. The raw cast gets past onResult's
        // wildcard type.
        GetService<GetEndCaptionParams, EndCaptionEntity> service = new GetService<GetEndCaptionParams, EndCaptionEntity>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> void run(GetEndCaptionParams params, Function1<? super Either<? extends Failure, ? extends T>, Unit> onResult,
                                Function1<? super EndCaptionEntity, ? extends T> transform) {
                ((Function1) onResult).invoke(new Either.Right<T>(transform.invoke(entity)));
            }
        };
        final List<CaptionGroup> groups = new ArrayList<>();
        // The service answers inside run, so groups is filled before the asserts. A Left result
        // would fail the cast here.
        new GetEndCaptionUseCase(service).run(new GetEndCaptionParams("live1"), either -> {
            groups.addAll(((Either.Right<List<CaptionGroup>>) either).getB());
            return Unit.INSTANCE;
        });

        assertEquals(2, groups.size());
        assertEquals("本场最豪", groups.get(0).getTitle());
        assertEquals(Arrays.asList("小鹿", "阿杰"), groups.get(0).getContent());
        // Two groups from three sections, with the second group carrying a different title, show
        // that the empty middle section was dropped rather than the last one.
        assertEquals("新增真爱粉", groups.get(1).getTitle());
    }
}
